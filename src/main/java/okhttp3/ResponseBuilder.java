/*
 * Builder for ResponseMessage. Each setter calls copyOnWrite before changing this.instance through
 * ResponseMessage's static setters, then returns this so calls can be chained.
 */
package okhttp3;

/** Builder for ResponseMessage. */
public final class ResponseBuilder extends GeneratedBuilder implements MessageLiteOrBuilder {
	public final ResponseBuilder setCommon(ConfigMessage common) {
		copyOnWrite();
		ResponseMessage.setCommon((ResponseMessage) this.instance, common);
		return this;
	}

	public final ResponseBuilder setExtension(ExtensionValue extension) {
		copyOnWrite();
		ResponseMessage.setExtension((ResponseMessage) this.instance, extension);
		return this;
	}

	ResponseBuilder() {
		super(ResponseMessage.getDefaultInstance());
	}
}
