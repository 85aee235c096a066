package okhttp3;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * A key whose output prefix is derived from the variant of its parameters and its ID requirement.
 */
public final class TinkKey extends BaseKey {

  private final Parameters variant;
  private final Integer idRequirement;
  private final Bytes outputPrefix;

  /**
   * Creates a TinkKey using the given parameters
   *
   * @param parameters defines which variant is expected of the Key
   * @param idRequirement the required ID of the key, or null if no number should be required.
   * @return a new TinkKey
   * @throws GeneralSecurityException if there is an issue
   */
  public static TinkKey create(Parameters parameters, Integer idRequirement)
      throws GeneralSecurityException {
    Bytes outputPrefix;
    if (parameters.getVariant() == Variant.TINK) {
      if (idRequirement == null) {
        throw new GeneralSecurityException(
            "For given Variant TINK the value of idRequirement must be non-null");
      }
      outputPrefix =
          Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(idRequirement).array());
    } else if (parameters.getVariant() == Variant.NO_PREFIX) {
      if (idRequirement != null) {
        throw new GeneralSecurityException(
            "For given Variant NO_PREFIX the value of idRequirement must be null");
      }
      outputPrefix = Bytes.copyFrom(new byte[]{});
    } else {
      throw new GeneralSecurityException(
          "Unknown Variant: " + parameters.getVariant().toString());
    }
    return new TinkKey(
        parameters,
        outputPrefix,
        idRequirement);
  }

  private TinkKey(
      Parameters variant,
      Bytes outputPrefix,
      Integer idRequirement) {
    this.variant = variant;
    this.outputPrefix = outputPrefix;
    this.idRequirement = idRequirement;
  }

  @Override
  public final Parameters getParameters() {
    return variant;
  }

  @Override
  public final Bytes getOutputPrefix() {
    return outputPrefix;
  }

  @Override
  public final Integer getIdRequirementOrNull() {
    return idRequirement;
  }

}
