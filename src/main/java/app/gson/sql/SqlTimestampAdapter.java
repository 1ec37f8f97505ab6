/*
 * Reads and writes java.sql.Timestamp by handing the JSON work to whatever adapter the same Gson
 * instance has for java.util.Date. The read result is then rebuilt as a Timestamp.
 */
package app.gson.sql;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends TypeAdapter<Timestamp> {

	static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			if (type.getRawType() == Timestamp.class) {
				// This is looked up on the requesting Gson, so a custom java.util.Date adapter
				// registered there also shapes timestamps.
				TypeAdapter<Date> dateAdapter = gson.getAdapter(Date.class);
				@SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
					TypeAdapter<T> timestampAdapter = (TypeAdapter<T>) new SqlTimestampAdapter(dateAdapter);
				return timestampAdapter;
			}
			return null;
		}
	};

	private final TypeAdapter<Date> delegate;

	private SqlTimestampAdapter(TypeAdapter<Date> dateAdapter) {
		delegate = dateAdapter;
	}

	@Override
	public Timestamp read(JsonReader in) throws IOException {
		Date date = delegate.read(in);
		// A null from the delegate stays null. Otherwise the Timestamp is built from getTime(), so
		// any precision below one millisecond is zero after reading.
		return date != null ? new Timestamp(date.getTime()) : null;
	}

	@Override
	public void write(JsonWriter out, Timestamp value) throws IOException {
		// Timestamp extends java.util.Date, so the value is passed to the delegate unchanged.
		delegate.write(out, value);
	}

}
