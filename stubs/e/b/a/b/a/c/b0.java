package e.b.a.b.a.c;

/**
 * Stand-in for the Play Core provider interface that ProcessInfoFactory implements and takes:
 * a() supplies a value.
 */
public interface b0<T> {
    T a();
}
