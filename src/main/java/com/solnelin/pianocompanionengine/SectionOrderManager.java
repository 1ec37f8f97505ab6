/*
 * Holds two ordered lists of SectionItem behind a lazily created singleton. Each list starts from
 * a fixed default order and is then overlaid with any arrays stored under "chord_details_sections"
 * and "scale_details_sections". Callers move items, toggle visibility, and call saveSections to
 * write id, visibility and index back. They call resetSections or restoreSections to return to the
 * defaults or to the stored state. Lookups and moves match items by section id, and each default
 * list holds each id once.
 */
package com.solnelin.pianocompanionengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Keeps the display order and visibility of the scale-detail and chord-detail sections, and
 * persists them as arrays of SectionDescriptionDto. A scaleOrChordSig of 1 selects the chord list;
 * any other value selects the scale list.
 */
public class SectionOrderManager {

    private static SectionOrderManager instance;
    /**
     * Raw lists of SectionItem; a sig of 1 selects chordSections in every method taking a sig.
     */
    ArrayList chordSections = new ArrayList();
    ArrayList scaleSections = new ArrayList();

    public SectionOrderManager() {
        // The reset methods append, so here they fill the still-empty lists; stored arrays then
        // replace entries by position.
        resetChordSections();
        resetScaleSections();
		if (!(AppContainer.getInstance().getPreferenceStore() == null)) {
			if (!(AppContainer.getInstance().getPreferenceStore().getValue(
					"scale_details_sections", SectionDescriptionDto[].class) == null)) {
				// Any sig other than 1 selects the scale list, so 2 here means scales.
				loadSections("scale_details_sections", 2);
			}
			if (!(AppContainer.getInstance().getPreferenceStore()
					.getValue("chord_details_sections",
							SectionDescriptionDto[].class) == null)) {
				loadSections("chord_details_sections", 1);
			}
		}

    }

    // Swaps the first matching item with the one after it, unless it is already last.
    private void moveItemDown(ArrayList sections, SectionItem item) {
        // The found flag stops a second swap, because after moving down the iterator reaches the
        // same item again at its new index.
        boolean found = false;
        for (Iterator iterator = sections.iterator(); iterator.hasNext(); ) {
            SectionItem i = (SectionItem) iterator.next();
            if (i.getSectionId() == item.getSectionId() && sections.indexOf(i) != sections.size()-1) {
                if (!found) {
                    Collections.swap(sections, sections.indexOf(i) + 1, sections.indexOf(i));
                    found = true;
                }
            }
        }
    }

    /**
     * Synchronized so concurrent first calls do not build two managers.
     */
    public static synchronized SectionOrderManager getInstance() {
        if (instance == null) {
            instance = new SectionOrderManager();
        }
        return instance;
    }

    private void resetChordSections() {
        chordSections.add(new SectionItem(1));
        chordSections.add(new SectionItem(11));
        chordSections.add(new SectionItem(2));
        chordSections.add(new SectionItem(3));
        chordSections.add(new SectionItem(4));
        chordSections.add(new SectionItem(12));
        // Id 13 is the only default entry that starts hidden.
        SectionItem i = new SectionItem(13);
        i.setVisible(false);
        chordSections.add(i);
        chordSections.add(new SectionItem(14));
    }
	
	/**
	 * Sig 1 restores the chord defaults; any other value restores the scale defaults, the same
	 * mapping as getSections.
	 */
	private void restoreDefaults(int sig) {
		if (sig == 1)
			resetChordSections();
		else
			resetScaleSections();
	}

    /**
     * Seven default entries; id 11 also appears in the chord list, but each list holds its own
     * SectionItem.
     */
    private void resetScaleSections() {
        scaleSections.add(new SectionItem(5));
        scaleSections.add(new SectionItem(11));
        scaleSections.add(new SectionItem(6));
        scaleSections.add(new SectionItem(7));
        scaleSections.add(new SectionItem(8));
        scaleSections.add(new SectionItem(9));
        scaleSections.add(new SectionItem(10));
    }

    private void loadSections(String key, int scaleOrChordSig) {
        // Each stored entry replaces the item at its saved position, so positions must lie within
        // the list's size or set throws IndexOutOfBoundsException. Items not covered by the array
        // keep their place, since the list is not cleared first.
        SectionDescriptionDto[] dtos = (SectionDescriptionDto[]) AppContainer.getInstance().getPreferenceStore().getValue(key, SectionDescriptionDto[].class);
        for (int i = 0; i < dtos.length; i++) {
            SectionItem item = new SectionItem(dtos[i].getID());
            item.setVisible(dtos[i].isVisible());
            getSections(scaleOrChordSig).set(dtos[i].getPosition(), item);
        }
    }

    // Swaps the first matching item with the one before it, unless it is already first.
    private void moveItemUp(ArrayList sections, SectionItem item) {
        // Here the moved item lands behind the iterator, so the flag only guards against a later
        // item with the same id.
        boolean found = false;
        for (Iterator iterator = sections.iterator(); iterator.hasNext(); ) {
            SectionItem i = (SectionItem) iterator.next();
            if (i.getSectionId() == item.getSectionId() && sections.indexOf(i) != 0) {
                if (!found) {
                    Collections.swap(sections, sections.indexOf(i) - 1, sections.indexOf(i));
                    found = true;
                }
            }
        }
    }

    public ArrayList getChordSections() {
        return chordSections;
    }

    public ArrayList getScaleSections() {
        return scaleSections;
    }

    /**
     * Any value other than 1, including 0 or negative, returns the scale list.
     */
    public ArrayList getSections(int scaleOrChordSig) {
        if (scaleOrChordSig == 1) {
            return chordSections;
        } else {
            return scaleSections;
        }
    }

    public int getSectionId(int scaleOrChordSig, int position) {

        // Throws IndexOutOfBoundsException when position is outside the selected list.
        return ((SectionItem) getSections(scaleOrChordSig).get(position)).getSectionId();

    }

    public boolean isSectionVisible(int sectionId, int scaleOrChordSig) {
        SectionItem item = new SectionItem(sectionId);
        // Reads through getInstance(), so the answer comes from the singleton's lists even when
        // called on another instance.
        for (Iterator iterator = getInstance().getSections(scaleOrChordSig).iterator(); iterator.hasNext(); ) {
            SectionItem i = (SectionItem) iterator.next();
            if (i.getSectionId() == item.getSectionId()) {
                return i.isVisible2();
            }
        }
        // An id absent from the list counts as hidden.
        return false;
    }

    public void moveSectionDown(int sectionId, int scaleOrChordSig) {
        SectionItem item = new SectionItem(sectionId);
        moveItemDown(getSections(scaleOrChordSig), item);
    }

    public void moveSectionUp(int sectionId, int scaleOrChordSig) {
        SectionItem item = new SectionItem(sectionId);
        moveItemUp(getSections(scaleOrChordSig), item);
    }

	public void resetSections(int scaleOrChordSig) {
		// Clearing is required because the reset methods append; without it the defaults would
		// follow the existing items and the list would double.
		getSections(scaleOrChordSig).clear();
		restoreDefaults(scaleOrChordSig);
	}
	
	public void restoreSections(int scaleOrChordSig, String key) {
		SectionDescriptionDto[] dtos = (SectionDescriptionDto[]) AppContainer.getInstance().getPreferenceStore().getValue(key, SectionDescriptionDto[].class);
		// loadSections overlays onto the current order rather than rebuilding it, so positions
		// missing from the stored array keep their present items.
		if (dtos != null)
			loadSections(key, scaleOrChordSig);
		else
			resetSections(scaleOrChordSig);
	}

    public void saveSections(int scaleOrChordSig, String key) {
        int size = getSections(scaleOrChordSig).size();
        SectionDescriptionDto[] dtos = new SectionDescriptionDto[size];
        for (int i=0; i<size; i++) {
            int id = getSectionId(scaleOrChordSig, i);
            // The index i is saved as the position that loadSections later passes to set: the item
            // at index 0 is stored with position 0 and lands back at index 0.
            SectionDescriptionDto dto = new SectionDescriptionDto(id, isSectionVisible(id, scaleOrChordSig), i);
            dtos[i] = dto;
        }
        AppContainer.getInstance().getPreferenceStore().putValue(key, dtos);
    }

    public void setSectionVisible(int sectionId, int scaleOrChordSig, boolean visible) {
        for (Iterator iterator = getSections(scaleOrChordSig).iterator(); iterator.hasNext(); ) {
            SectionItem i = (SectionItem) iterator.next();
            // Unlike the move methods, every item with a matching id is updated, not only the
            // first.
            if (i.getSectionId() == sectionId) {
                i.setVisible(visible);
            }
        }
    }

    /**
     * Inner, non-static class, so each instance is bound to an enclosing SectionOrderManager.
     */
    public class SectionItem {

        public SectionItem(int id) {
            setSectionId(id);
        }

        public boolean isVisible2() {
            return visible;
        }

        public int getSectionId() {
            return sectionId;
        }

        public void setSectionId(int sectionId) {
            this.sectionId = sectionId;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        /**
         * New items start visible until setVisible(false) is called.
         */
        private boolean visible = true;
        private int sectionId;

    }
}
