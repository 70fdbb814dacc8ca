/*
 * Lists the method names an object exposes to BaseActivityFuncs, grouped by dispatch kind.
 */
package tw.velnorix.mjh;

public interface ICustomFuncs {
	public String[] GetCustomFuncs();
	public String[] GetActivityFuncs();
	public String[] GetStaticFuncs();
}
