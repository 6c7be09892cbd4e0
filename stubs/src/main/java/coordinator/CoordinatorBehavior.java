package coordinator;

/**
 * Stand-in for the coordinator layout's child behavior base class (renamed by the shrinker).
 */
public abstract class CoordinatorBehavior {
}
