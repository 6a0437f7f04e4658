// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): one danmaku item (BaseDanmaku).
package master.flame.danmaku.danmaku.model;

public class c {

    /** Type of the item (1 = scrolls right to left). */
    public final int type;
    /** Time to show, in ms of the view's timer. */
    public long a;
    /** Text. */
    public CharSequence b_3;
    /** App's tag. */
    public Object e;
    /** Text colour. */
    public int f;
    /** Border colour. */
    public int i;
    /** Text size. */
    public float k;
    /** Padding. */
    public int m;
    /** Priority. */
    public byte n;
    /** Measured width and height. */
    public float o;
    public float p;
    /** App's fields: highlighted, image url, sent by this user. */
    public boolean v;
    public String y;
    public boolean z;

    private float left;
    private float top;

    public c(int type) {
        this.type = type;
    }

    public float j() {
        return left;
    }

    public float k() {
        return top;
    }

    public float l() {
        return left + o;
    }

    public float m() {
        return top + p;
    }
}
