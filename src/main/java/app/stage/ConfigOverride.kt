/*
 * Pairs a Gson JSON object of overrides with a base string.
 */
package app.stage

class ConfigOverride(val override: com.google.gson.JsonObject, val base: String)
