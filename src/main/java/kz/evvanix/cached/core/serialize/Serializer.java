/*
 * Turns an object into a Base64 string through Java serialization and back, wrapping I/O and
 * class-lookup failures in RuntimeException with the object or string in the message.
 */
package kz.evvanix.cached.core.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class Serializer {

  public String serialize(Object object) {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(object);
    } catch (IOException e) {
      throw new RuntimeException("Udul7KXSIL :: Cannot serialize " + object, e);
    }
    // Encoding runs after the try block, so the stream has been closed and flushed before the
    // bytes are read; reading inside the block could miss buffered data.
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  public Object deserialize(String str) {
    // Malformed Base64 throws IllegalArgumentException from the decoder, which this catch does not
    // wrap.
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(str)))) {
      return in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new RuntimeException("RReELbyKYz :: Cannot deserialize " + str, e);
    }
  }
}
