/*
 * Single-method interface that hands one AboutSection to its implementer.
 */
package app.core;

import about.AboutSection;

public interface ResultCallback {
    void onResult(AboutSection section);
}
