// Stand-in for the GIF library's AnimationListener: told when a loop of the animation has completed.
package pl.droidsonroids.gif;

public interface AnimationListener {
	void onAnimationCompleted();
}
