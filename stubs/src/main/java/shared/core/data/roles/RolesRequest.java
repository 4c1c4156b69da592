/*
 * Stand-in for the maker's roles library: asks the backend for a user's roles
 * (GET /roles?user_id=N, a JSON array of {"name": ...}).
 */
package shared.core.data.roles;

import org.json.JSONArray;

import io.reactivex.Observable;
import lib.core.network.NetworkClient;

public class RolesRequest {
    private final long userId;

    public RolesRequest(long userId) {
        this.userId = userId;
    }

    /** The user's roles, one by one; the request runs when subscribed. */
    public Observable<Role> load() {
        return Observable.create(emitter -> {
            JSONArray roles = new JSONArray(NetworkClient.get("/roles?user_id=" + userId));
            for (int i = 0; i < roles.length(); i++) {
                emitter.onNext(new Role(roles.getJSONObject(i).getString("name")));
            }
            emitter.onComplete();
        });
    }
}
