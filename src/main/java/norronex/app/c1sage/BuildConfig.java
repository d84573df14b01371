package norronex.app.c1sage;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
