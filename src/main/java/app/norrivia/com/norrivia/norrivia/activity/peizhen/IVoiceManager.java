/*
 * Declares start and stop operations that each report success as a boolean.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

public interface IVoiceManager {
	public boolean start();

	public boolean stop();
}
