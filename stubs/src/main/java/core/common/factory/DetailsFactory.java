/*
 * Stand-in for the maker's factory of details models: the app registers one in the ServiceLocator.
 */
package core.common.factory;

import com.selbero.azimov.model.DetailsModel;
import com.selbero.azimov.model.DetailsView;

public interface DetailsFactory {
    DetailsModel create(DetailsView view);
}
