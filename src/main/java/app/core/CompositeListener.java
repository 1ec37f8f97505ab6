/*
 * Forwards each section event to every listener in a public list, in insertion order; the
 * constructor seeds the list with one SectionHandler built from the context and settings, and
 * callers may append more.
 */
package app.core;

import android.content.Context;

import about.AboutSection;

import java.util.ArrayList;
import java.util.Iterator;

public final class CompositeListener implements SectionListener {
    public final ArrayList listeners = new ArrayList();

    public CompositeListener(Context context, SectionSettings settings) {
        this.listeners.add(new SectionHandler(context, settings));
    }

    @Override
    public final void onSection(AboutSection aboutSection) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((SectionListener) it.next()).onSection(aboutSection);
        }
    }
}
