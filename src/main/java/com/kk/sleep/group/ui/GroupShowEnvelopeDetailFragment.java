/*
 * Adapts BaseShowEnvelopeDetailFragment to a group. prepareData reads the envelope id and group id
 * from the arguments and creates the API. requestDetail then asks for the detail with that group
 * id, so prepareData must run first.
 */
package com.kk.sleep.group.ui;

import android.os.Bundle;

import com.kk.sleep.envelope.BaseShowEnvelopeDetailFragment;
import com.kk.sleep.http.api.SearchRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

public class GroupShowEnvelopeDetailFragment extends
        BaseShowEnvelopeDetailFragment {
    private SearchRequestApi groupApi;
    private String envelopeId;
    private int groupId;
    public static GroupShowEnvelopeDetailFragment newInstance(String envelopeId,int groupId) {
        Bundle args = new Bundle();
        // Stored under key_envelope_id and key_group_id, the keys prepareData reads back.
        args.putString("key_envelope_id", envelopeId);
        args.putInt("key_group_id", groupId);
        GroupShowEnvelopeDetailFragment fragment = new GroupShowEnvelopeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void prepareData() {
        envelopeId = getArguments().getString("key_envelope_id");
        groupId = getArguments().getInt("key_group_id");
        groupApi = (SearchRequestApi) getVolleyFactory().create(19);
    }

    @Override
    public void requestDetail(String string,
                              HttpRequestHelper.ResultCallback<String> resultCallback,
                              RequestState requestState) {
        // Sends the id passed in by the caller rather than the stored envelopeId, together with
        // the stored groupId.
        groupApi.getFactionEnvelopeDetail(string, groupId, resultCallback, requestState);
    }

    @Override
    public String getEnvelopeId() {
        return envelopeId;
    }
}
