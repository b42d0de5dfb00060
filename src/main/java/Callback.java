/**
 * Single-method callback that receives one Object through accept.
 */
public interface Callback {

    public abstract void accept(Object w);
}
