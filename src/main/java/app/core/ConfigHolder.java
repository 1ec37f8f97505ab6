/*
 * Unpacks a BeatSchedule into five typed final fields, casting each field once at construction.
 */
package app.core;

import app.session.BeatSchedule;

/** Config holder. */
public final class ConfigHolder {
  public final SourceInfo source;
  public final ConfigOptions options;
  public final FieldSpec first;
  public final FieldSpec second;
  public final FieldSpec third;

  /**
   * A cast throws ClassCastException if the schedule field holds another type; a null value passes
   * through unchanged.
   */
  public ConfigHolder(BeatSchedule config) {
    this.source = (SourceInfo) config.source;
    this.options = (ConfigOptions) config.options;
    this.first = (FieldSpec) config.first;
    this.second = (FieldSpec) config.second;
    this.third = (FieldSpec) config.third;
  }
}
