/*
 * Exposes the SQL date types and adapter factories as static fields. They are all set when
 * java.sql.Date can be loaded and are all null otherwise, so callers must check SQL_AVAILABLE
 * before using them. The first static block must stay above the second, because static
 * initializers run in textual order and the second reads SQL_AVAILABLE.
 */
package app.gson.sql;

import com.google.gson.internal.bind.DefaultDateTypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class SqlTypeAdapters {

	public static final boolean SQL_AVAILABLE;

	static {
		boolean isSqlAvailable = false;
		try {
			Class.forName("java.sql.Date");
			isSqlAvailable = true;
		} catch (ClassNotFoundException ignored) {
		}
		SQL_AVAILABLE = isSqlAvailable;
	}

	public static DefaultDateTypeAdapter.DateType sqlDateType;
	public static DefaultDateTypeAdapter.DateType sqlTimestampType;
	public static TypeAdapterFactory sqlDateFactory;
	public static TypeAdapterFactory sqlTimeFactory;
	public static TypeAdapterFactory sqlTimestampFactory;

	static {
		if (SQL_AVAILABLE) {
			// Gson's date type calls deserialize with the parsed java.util.Date. Copying its
			// millisecond value produces the SQL subtype.
			sqlDateType = new DefaultDateTypeAdapter.DateType(Date.class) {
				@Override
				protected Date deserialize(java.util.Date value) {
					return new Date(value.getTime());
				}
			};
			sqlTimestampType = new DefaultDateTypeAdapter.DateType(Timestamp.class) {
				@Override
				protected Timestamp deserialize(java.util.Date value) {
					return new Timestamp(value.getTime());
				}
			};
			sqlDateFactory = SqlDateAdapter.FACTORY;
			sqlTimeFactory = SqlTimeAdapter.FACTORY;
			sqlTimestampFactory = SqlTimestampAdapter.FACTORY;
		} else {
			sqlDateType = null;
			sqlTimestampType = null;
			sqlDateFactory = null;
			sqlTimeFactory = null;
			sqlTimestampFactory = null;
		}
	}
}
