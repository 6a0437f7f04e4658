/*
 * Detail screen for a square red envelope: newInstance stores the envelope id in the fragment
 * arguments, prepareData reads it back and builds the API client, and requestDetail forwards an id
 * to the envelope-info endpoint for the base fragment.
 */
package com.kk.sleep.square.envelope;

import android.os.Bundle;

import com.kk.sleep.envelope.BaseShowEnvelopeDetailFragment;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

public class SquareShowEnvelopeDetailFragment extends BaseShowEnvelopeDetailFragment {

    private String envelopeId;

    private SleepRecordApi volleyApi;

    public static SquareShowEnvelopeDetailFragment newInstance(String eid) {
        Bundle bundle = new Bundle();
        bundle.putString("key_envelope_id", eid);
        SquareShowEnvelopeDetailFragment fragment = new SquareShowEnvelopeDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void prepareData() {
        // The key must match the one newInstance writes. Until prepareData runs, getEnvelopeId
        // returns null and requestDetail has no client.
        envelopeId = getArguments().getString("key_envelope_id");
        volleyApi = (SleepRecordApi) getVolleyFactory().create(10);
    }

    @Override
    public void requestDetail(String eid, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        volleyApi.getEnvelopeInfo(eid, callback, state);
    }

    @Override
    public String getEnvelopeId() {
        return envelopeId;
    }
}
