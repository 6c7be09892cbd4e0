package coordinator;

/**
 * Stand-in for the coordinator layout's child behavior base class.
 */
public abstract class CoordinatorBehavior {
}
