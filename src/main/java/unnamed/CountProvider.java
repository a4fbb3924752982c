/*
 * Abstract source of three int counts; subclasses decide how each is computed.
 */
package unnamed;

/**
 * Provider of counts.
 * 
 *
 */
public abstract class CountProvider {
    
    public abstract int getPrimaryCount();
    
    public abstract int getSecondaryCount();
    
    public abstract int getTertiaryCount();
}
