package okhttp3;

import java.security.GeneralSecurityException;
import java.util.Map;

/** Converter of enums between protobuf form and object form */
public final class EnumConverter {

  private final Map protoToEnumMap;
  private final Map enumToProtoMap;


  /** @return new enum converter builder */
  public static EnumConverterBuilder newBuilder() {
    return new EnumConverterBuilder();
  }

  /** Construction of the EnumConverter is only allowed via EnumConverterBuilder. */
  EnumConverter(
      Map protoToEnumMap,
      Map enumToProtoMap) {
    this.protoToEnumMap = protoToEnumMap;
    this.enumToProtoMap = enumToProtoMap;
  }

  /**
   * Returns the enum mapped to the given object.
   *
   * @param proto the object to convert
   * @return the mapped enum
   * @throws GeneralSecurityException if no enum is mapped to the object
   */
  public final Enum toEnum(Object proto) throws GeneralSecurityException {
    Enum result = (Enum) protoToEnumMap.get(proto);
    if (result == null) {
      throw new GeneralSecurityException("Unable to convert object enum: " + proto);
    }
    return result;
  }

  /**
   * Returns the object mapped to the given enum.
   *
   * @param enumValue the enum to convert
   * @return the mapped object
   * @throws GeneralSecurityException if no object is mapped to the enum
   */
  public final Object toProto(Enum enumValue) throws GeneralSecurityException {
    Object result = enumToProtoMap.get(enumValue);
    if (result == null) {
      throw new GeneralSecurityException("Unable to convert proto enum: " + enumValue);
    }
    return result;
  }
}
