/*
 * A SimpleQueue that negotiates fusion through requestFusion. ANY equals SYNC | ASYNC, that is 1 |
 * 2 = 3.
 */
package reactive;

public interface FusableQueue<T> extends SimpleQueue<T> {
    int NONE = 0;
    int SYNC = 1;
    int ASYNC = 2;
    int ANY = 3;
    int BOUNDARY = 4;

    int requestFusion(int mode);
}
