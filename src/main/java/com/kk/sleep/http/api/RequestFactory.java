/*
 * Creates request trackers by integer type code and remembers each one it creates, so one
 * cancelAll() reaches all of them. Every tracker gets the factory's name as its namespace, taken
 * either from the owner's simple class name or from an explicit string. The list only grows:
 * trackers stay in it after cancelAll(), and later create() calls add to it.
 */
package com.kk.sleep.http.api;

import java.util.ArrayList;
import java.util.List;

public class RequestFactory {
    /**
     * Holds every non-null tracker from create(), in creation order, including repeats of one
     * type. ArrayList is unsynchronized, so create() and cancelAll() on different threads need
     * outside coordination.
     */
    private final List<RequestTracker> requests;
    private final String name;

    public RequestFactory(Object object) {
        requests = new ArrayList<>();
        // object must not be null, because getClass() on null throws; an owner of class
        // MainActivity yields the name MainActivity.
        name = object.getClass().getSimpleName();
    }

    public RequestFactory(Object object, String s) {
        requests = new ArrayList<>();
        // s becomes the namespace as given, with no null check.
        name = s;
    }


    // Creates the tracker for the given type and keeps it so cancelAll() can reach it; unknown types yield null.
    public RequestTracker create(int type) {
        RequestTracker tracker = null;
        switch (type) {
            case 1:
                tracker = new BalanceRequest(name);
                break;
            case 2:
                tracker = new PayRequests(name);
                break;
            case 3:
                tracker = new SleepQueryApi(name);
                break;
            case 4:
                tracker = new SleepContactApi(name);
                break;
            case 5:
                tracker = new UserRequests(name);
                break;
            case 6:
                tracker = new LiveGiftRequests(name);
                break;
            case 7:
                tracker = new FetchRequests(name);
                break;
            case 8:
                tracker = new ScheduleRequests(name);
                break;
            case 9:
                tracker = new MessageRequests(name);
                break;
            case 10:
                tracker = new SleepRecordApi(name);
                break;
            case 11:
                tracker = new SleepSyncApi(name);
                break;
            case 12:
                tracker = new SleepSettingsApi(name);
                break;
            case 13:
                tracker = new LoginRequests(name);
                break;
            case 14:
                tracker = new AccompanimentRequests(name);
                break;
            case 15:
                tracker = new StudyRequests(name);
                break;
            case 16:
                tracker = new ProfileRequests(name);
                break;
            case 17:
                tracker = new OrderRequests(name);
                break;
            case 18:
                tracker = new SleepReminderApi(name);
                break;
            case 19:
                tracker = new RoomRequests(name);
                break;
            case 20:
                tracker = new LiveRoomRequests(name);
                break;
            case 21:
                tracker = new CourseRequests(name);
                break;
            case 22:
                tracker = new SleepRankApi(name);
                break;
            default:
                break;
        }
        // For example, create(20) builds a LiveRoomRequests and adds it; create(23) falls to
        // default, adds nothing and returns null; a second create(20) adds another, separate
        // tracker.
        if (tracker != null)
            requests.add(tracker);
        return tracker;
    }

    public void cancelAll() {
        // Calls cancelAll() on each tracker in creation order, and the list is not cleared
        // afterwards.
        for (final RequestTracker request : requests)
            request.cancelAll();
    }
}
