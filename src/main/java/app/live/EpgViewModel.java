/*
 * ViewModel exposing one untyped MutableLiveData that outlives configuration changes for its
 * observers.
 */
package app.live;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class EpgViewModel extends ViewModel {
    public final MutableLiveData liveData = new MutableLiveData<>();
}
