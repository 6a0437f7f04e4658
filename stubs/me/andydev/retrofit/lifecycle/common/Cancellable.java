// Stand-in for retrofit-lifecycle: a service proxy that can cancel the calls it made.
package me.andydev.retrofit.lifecycle.common;

import retrofit2.Call;

public interface Cancellable {

    void cancelAll(Call... calls);
}
