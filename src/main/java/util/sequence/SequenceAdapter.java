/*
 * Concrete subclass of SequenceAdapterBase that adds no members.
 */
package util.sequence;

public class SequenceAdapter extends SequenceAdapterBase {
}
