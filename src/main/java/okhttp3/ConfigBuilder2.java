/*
 * Chainable builder: each with-method returns the builder, and build produces the finished
 * component.
 */
package okhttp3;

public interface ConfigBuilder2 extends ComponentBuilder {
  ConfigBuilder2 withOptions(Provider3 options);

  BuiltComponent build();

  ConfigBuilder2 withSchedule(SignalImpl schedule);

  ConfigBuilder2 withFilter(FilterConfig filter);
}
