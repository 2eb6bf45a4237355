/*
 * Declares one method through which a cell supplies its string identifier.
 */
package dorvifen.models;

public interface XBFCell {
    public abstract String getXBFId();
}
