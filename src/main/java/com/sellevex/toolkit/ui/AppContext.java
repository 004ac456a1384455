package com.sellevex.toolkit.ui;

import android.content.Context;

/**
 * Convenience class that keeps a reference to a context and allows to obtain its reference
 * throughout the application lifecycle without the need to pass a context from activity to activity.
 */
@SuppressWarnings("unused")
public class AppContext
{
    private static Context sContext = null;

    public static void init(final Context context)
    {
        // Must run before get(). A later call replaces the stored context, and passing null makes
        // get() throw again.
        sContext = context;
    }

    /**
     * Returns the stored context.
     *
     * @return The context previously set with {@link AppContext#init(Context)}
     */
    public static Context get()
    {
        // Throws IllegalStateException until init has stored a non-null context.
        checkInit();
        return sContext;
    }

    private static void checkInit()
    {
        if (sContext == null)
        {
            throw new IllegalStateException("Singleton not initialized");
        }
    }
}
