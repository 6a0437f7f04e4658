// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): danmaku items in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.k;
import master.flame.danmaku.danmaku.model.l;

public class d implements l {

    private final List<c> items = new ArrayList<>();

    @Override
    public synchronized boolean a(c item) {
        int index = items.size();
        while (index > 0 && items.get(index - 1).a > item.a) {
            index--;
        }
        items.add(index, item);
        return true;
    }

    @Override
    public synchronized int a() {
        return items.size();
    }

    @Override
    public synchronized c d() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public synchronized k e() {
        final Iterator<c> iterator = new ArrayList<>(items).iterator();
        return new k() {
            @Override
            public boolean b() {
                return iterator.hasNext();
            }

            @Override
            public c a() {
                return iterator.next();
            }
        };
    }

    @Override
    public synchronized boolean f() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
    }
}
