package anim;

/**
 * Stand-in for an object told when its animation has ended (renamed by the shrinker).
 */
public interface AnimationHost {
    void onAnimationEnded();
}
