package anim;

/**
 * Stand-in for an object told when its animation has ended.
 */
public interface AnimationHost {
    void onAnimationEnded();
}
