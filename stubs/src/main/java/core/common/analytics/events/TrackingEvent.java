/*
 * Stand-in for the maker's analytics library: an event of a page; sent to the log.
 */
package core.common.analytics.events;

import com.selbero.azimov.model.PageModel;
import com.selbero.azimov.utils.Logger;

public class TrackingEvent {
    private final PageModel page;
    private final String action;
    private final String label;

    public TrackingEvent(PageModel page, String action, String label) {
        this.page = page;
        this.action = action;
        this.label = label;
    }

    public void send() {
        Logger.log("Tracking", (page == null ? "" : page.getType() + " " + page.getId() + ": ") + action + " " + label);
    }
}
