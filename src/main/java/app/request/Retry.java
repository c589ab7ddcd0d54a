package app.request;

/**
 * Retry strategy of a request: how many more attempts may follow the first one, and the delay in
 * milliseconds before each of them.
 */
public class Retry {
    private int count;
    private int time;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "Retry{count=" + count + ", time=" + time + '}';
    }
}
