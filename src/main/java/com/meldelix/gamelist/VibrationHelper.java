package com.meldelix.gamelist;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper implements ContextCallback
{
	/**
	 * Created eagerly when the class loads. The private constructor means this is the only
	 * instance.
	 */
	private static final VibrationHelper INSTANCE = new VibrationHelper();
	
	public static VibrationHelper getInstance()
	{
		return INSTANCE;
	}
	
	private Vibrator vibrator = null;
	
	private VibrationHelper()
	{
		// empty ctor
	}
	
	@Override
	public void onContextAvailable(Context context)
	{
		// Must run before any positive-length vibrate call with vibration enabled. Until then
		// vibrator is null and that call throws.
		this.vibrator = (Vibrator) (context.getSystemService(Context.VIBRATOR_SERVICE));
	}
	
	/**
     * This is the method through which we can actually give the user 
     * physical feedback.
     * 
     * This doesn't validate for two vibrations back to back,
     * that's up to the caller to manage.
     */
	public void vibrateDefault() 
	{
		vibrate(500);
	}
	
	public void vibrate(long milliseconds)
	{
		// Zero or negative lengths do nothing. An absent setting counts as enabled.
		if(milliseconds > 0 && Analytics.getSessionService().getBoolean("enable_vibration", true)) 
		{
			this.vibrator.vibrate(milliseconds);
		}
	}
}
