package json;

import com.google.gson.Gson;

/**
 * The one Gson the app's storages share.
 */
public final class Json {

	private static final Gson INSTANCE = new Gson();

	private Json() {
	}

	public static Gson getInstance() {
		return INSTANCE;
	}
}
