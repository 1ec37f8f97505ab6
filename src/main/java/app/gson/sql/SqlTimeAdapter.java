/*
 * Converts java.sql.Time to and from a JSON string in the 12-hour pattern "hh:mm:ss a", so 15:00
 * is written as "03:00:00 PM", and maps JSON null to null both ways. FACTORY claims only the exact
 * Time class. Parsing and formatting share one SimpleDateFormat per adapter, so both run under the
 * adapter's lock.
 */
package app.gson.sql;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeAdapter extends TypeAdapter<Time> {

	static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			return type.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
		}
	};

	private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

	private SqlTimeAdapter() {}

	@Override
	public Time read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		String s = in.nextString();
		try {
			synchronized (this) {
				Date date = format.parse(s);
				// The string holds only a time of day, so the date part of the millisecond value
				// comes from the formatter's defaults.
				return new Time(date.getTime());
			}
		}
		catch (ParseException e) {
			throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
		}
	}

	@Override
	public void write(JsonWriter out, Time value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		String timeFormatAsString;
		synchronized (this) {
			timeFormatAsString = format.format(value);
		}
		out.value(timeFormatAsString);
	}
}
