/*
 * Converts java.sql.Date to and from a JSON string in the pattern "MMM d, yyyy", and maps JSON
 * null to null both ways. Gson finds it through FACTORY. Each adapter has one SimpleDateFormat,
 * and every parse and format holds the adapter's lock because that formatter keeps working state
 * in its fields.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends TypeAdapter<Date> {

	static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			// Returning null lets Gson try its next factory. The raw-type test is exact, so
			// java.util.Date and subclasses of java.sql.Date are not claimed.
			return type.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
		}
	};

	private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

	private SqlDateAdapter() {}

	@Override
	public Date read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		String s = in.nextString();
		try {
			synchronized (this) {
				java.util.Date utilDate = format.parse(s);
				return new Date(utilDate.getTime());
			}
		}
		catch (ParseException e) {
			// The previous path names the value that nextString just consumed.
			throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
		}
	}

	@Override 
	public void write(JsonWriter out, Date value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		String dateFormatAsString;
		synchronized (this) {
			dateFormatAsString = format.format(value);
		}
		out.value(dateFormatAsString);
	}
}
