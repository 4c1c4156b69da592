/*
 * Stand-in for the maker's data sync service: it passes on the page records a data sync brings
 * (each a Bundle keyed like a page's arguments) to whoever subscribes.
 */
package core.app.data;

import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class DataSyncService {
    private final Subject<Bundle> updates = PublishSubject.<Bundle>create().toSerialized();

    public Observable<Bundle> updates() {
        return updates;
    }

    /** A synced page record. */
    public void publish(Bundle record) {
        updates.onNext(record);
    }
}
