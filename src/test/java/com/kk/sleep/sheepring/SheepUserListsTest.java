/*
 * Checks two user lists in the sheep ring against accounts that MineTestSupport logs in on the
 * stub server. Each test logs in the accounts to be listed first and the viewing account last,
 * then builds the screen and reads its ListView. firstRow is shared by both tests: it waits for
 * the first real data row to load and returns it.
 */
package com.kk.sleep.sheepring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.kk.sleep.R;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.OnlineUserItem;
import com.kk.sleep.model.User;
import com.kk.sleep.sheepring.ui.FindUserByLabelActivity;
import com.kk.sleep.sheepring.ui.OnlineUserFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sheep ring's user lists that nothing opens: online users (in a plain host, shown as a pager would show it)
 * and the users of a label.
 */
@RunWith(RobolectricTestRunner.class)
public class SheepUserListsTest {

    /**
     * Waits until the adapter holds more items than its header and footer views together, so at
     * least one data row has loaded. It then returns the item at position getHeaderViewsCount(),
     * the first row after any headers.
     */
    private static Object firstRow(final ListView list) throws Exception {
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                ListAdapter adapter = list.getAdapter();
                return adapter != null && adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // This position is safe to read only once the wait above has passed.
        return list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    @Test
    public void onlineUsersListsTheAccountsThatAreLoggedIn() throws Exception {
        MineTestSupport.login("13900000901", "Online", 0);
        // The last login becomes the viewing user. The list is then expected to show the other
        // logged-in account but never the viewer.
        MineTestSupport.login("13900000902", "Me902", 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OnlineUserFragment online = new OnlineUserFragment();
        // commitNow attaches the fragment synchronously, so its view and lv_online exist before
        // findViewById below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, online).commitNow();
        online.setUserVisibleHint(true);

        ListView list = (ListView) host.findViewById(R.id.lv_online);
        firstRow(list);

        List<String> names = new ArrayList<>();
        // Walks only the data rows, from the first position after the headers up to the first
        // footer.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((OnlineUserItem) list.getAdapter().getItem(i)).getNickname());
        }
        // The names are passed as the assertion message, so a failure prints what the list held.
        assertTrue(names.toString(), names.contains("Online") && !names.contains("Me902"));
    }

    @Test
    public void aLabelListsTheUsersWhoChoseIt() throws Exception {
        User tagged = MineTestSupport.login("13900000903", "Tagged", 0);
        // The account is stored with labels "2/3", which includes label 3. The intent below asks
        // for label 3, so this account should be the first row.
        MineTestSupport.account(tagged.getAccount_id()).addProperty("labels", "2/3");
        MineTestSupport.login("13900000904", "Me", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindUserByLabelActivity.class);
        intent.putExtra("label_id", 3);
        intent.putExtra("label_name", "electronic");
        FindUserByLabelActivity activity = Robolectric.buildActivity(FindUserByLabelActivity.class, intent).setup().get();

        User first = (User) firstRow((ListView) activity.findViewById(R.id.user_listview));

        assertEquals("Tagged", first.getNickname());
    }
}
