/* Stand-in for the Firebase registrar's helper: only what this project calls. */
package com.google.firebase;

public class FirebaseCommonRegistrar {
    /** Makes a value safe for a version string: spaces and slashes become underscores. */
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
