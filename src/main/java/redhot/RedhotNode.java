package redhot;

/**
 * A node of the message center's red-dot tree; each kind of node is a subclass, and the message
 * center counts and clears the dots per subclass.
 */
public abstract class RedhotNode {
}
