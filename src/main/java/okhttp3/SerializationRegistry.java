package okhttp3;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

/** One registry for serializers, parsers and key parsers. */
public final class SerializationRegistry {
  private final Map serializers;
  private final Map parsers;
  private final Map keySerializers;
  private final Map keyParsers;

  public SerializationRegistry() {
    serializers = new HashMap<>();
    parsers = new HashMap<>();
    keySerializers = new HashMap<>();
    keyParsers = new HashMap<>();
  }

  static Map getParsers(SerializationRegistry r) {
    return r.parsers;
  }

  static Map getSerializers(SerializationRegistry r) {
    return r.serializers;
  }

  static Map getKeyParsers(SerializationRegistry r) {
    return r.keyParsers;
  }

  static Map getKeySerializers(SerializationRegistry r) {
    return r.keySerializers;
  }

  /**
   * Registers {@code parser} for the key type {@code parser.getObjectIdentifier()}.
   *
   * @throws GeneralSecurityException if a parser has already been registered for the same
   *     identifier that is not equal to {@code parser}.
   */
  public final SerializationRegistry registerParser(Parser2 parser)
      throws GeneralSecurityException {
    ParserKey key = new ParserKey(parser.getSerializationClass(), parser.getObjectIdentifier(), null);
    if (parsers.containsKey(key)) {
      Parser2 existingParser = (Parser2) parsers.get(key);
      if (!existingParser.equals(parser) || !parser.equals(existingParser)) {
        throw new GeneralSecurityException(
            "Attempt to register non-equal parser for already existing object of type: "
                + key.toString());
      }
    } else {
      parsers.put(key, parser);
    }
    return this;
  }

  /**
   * Registers {@code serializer} for the key type {@code serializer.getObjectClass()}.
   *
   * @throws GeneralSecurityException if a serializer has already been registered for the same
   *     identifier that is not equal to {@code serializer}.
   */
  public final SerializationRegistry registerSerializer(Serializer serializer)
      throws GeneralSecurityException {
    SerializerKey key =
        new SerializerKey(serializer.getObjectClass(), serializer.getSerializationClass(), null);
    if (serializers.containsKey(key)) {
      Serializer existingSerializer = (Serializer) serializers.get(key);
      if (!existingSerializer.equals(serializer) || !serializer.equals(existingSerializer)) {
        throw new GeneralSecurityException(
            "Attempt to register non-equal serializer for already existing object of type: "
                + key.toString());
      }
    } else {
      serializers.put(key, serializer);
    }
    return this;
  }

  /**
   * Registers {@code parser} for the key type {@code parser.getObjectIdentifier()}.
   *
   * @throws GeneralSecurityException if a parser has already been registered for the same
   *     identifier that is not equal to {@code parser}.
   */
  public final SerializationRegistry registerKeyParser(KeyParser parser)
      throws GeneralSecurityException {
    ParserKey key = new ParserKey(parser.getSerializationClass(), parser.getObjectIdentifier(), null);
    if (keyParsers.containsKey(key)) {
      KeyParser existingParser = (KeyParser) keyParsers.get(key);
      if (!existingParser.equals(parser) || !parser.equals(existingParser)) {
        throw new GeneralSecurityException(
            "Attempt to register non-equal parser for already existing object of type: "
                + key.toString());
      }
    } else {
      keyParsers.put(key, parser);
    }
    return this;
  }

  /**
   * Registers {@code serializer} for the key type {@code serializer.getObjectClass()}.
   *
   * @throws GeneralSecurityException if a serializer has already been registered for the same
   *     identifier that is not equal to {@code serializer}.
   */
  public final SerializationRegistry registerKeySerializer(KeySerializer serializer)
      throws GeneralSecurityException {
    SerializerKey key =
        new SerializerKey(serializer.getObjectClass(), serializer.getSerializationClass(), null);
    if (keySerializers.containsKey(key)) {
      KeySerializer existingSerializer = (KeySerializer) keySerializers.get(key);
      if (!existingSerializer.equals(serializer) || !serializer.equals(existingSerializer)) {
        throw new GeneralSecurityException(
            "Attempt to register non-equal serializer for already existing object of type: "
                + key.toString());
      }
    } else {
      keySerializers.put(key, serializer);
    }
    return this;
  }

  public SerializationRegistry(RegistryConfig config) {
    this.serializers = new HashMap(RegistryConfig.getSerializers(config));
    this.parsers = new HashMap(RegistryConfig.getParsers(config));
    this.keySerializers = new HashMap(RegistryConfig.getKeySerializers(config));
    this.keyParsers = new HashMap(RegistryConfig.getKeyParsers(config));
  }
}
