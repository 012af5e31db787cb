package mobi.telnevik.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs dictionary indexing on a background thread and keeps the service in the foreground
 * meanwhile. Thread, progress and result are static, so activities can read them without binding.
 */
public class IndexingService extends Service
{
  private final int notificationId = 1;
  
  private NotificationManager notificationManager;
  private PowerManager.WakeLock wakeLock;

  private static IndexingThread indexThread = null;
  
  // Information about the dictionaries we have to index
  static ContentListMessage dictionaries;

  public static ContentListMessage getDictionaries()
  {
    return dictionaries;
  }
  
  // Progress tracker for the indexing thread
  static ProgressState progress;
  
  public static ProgressState getProgress()
  {
    return progress;
  }
  
  // Set once the indexing thread has been torn down
  private static boolean indexingDone = false;
  
  public static boolean isIndexingDone()
  {
    return indexingDone;
  }

  static void log( String message )
  {
    GDActivity.logDebug( message );
  }
  
  // Methods to set the service's mode (foreground or background),
  // looked up by reflection since not every OS version has them.
  private Method setForegroundMethod;
  private Method startForegroundMethod;
  private Method stopForegroundMethod;
  
  // Arguments to the set/startForeground methods 
  private Object setForegroundArgs[] = new Object[1];
  private Object startForegroundArgs[] = new Object[2];
  private Object stopForegroundArgs[] = new Object[1];
  
  // These are used to invoke the above methods
  private static final Class setForegroundSignature[] = new Class[] {boolean.class};
  private static final Class startForegroundSignature[] = new Class[] {int.class, Notification.class};
  private static final Class stopForegroundSignature[] = new Class[] {boolean.class};

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  } 
  
  @Override
  public void onCreate()
  {
    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK,
        "TelneVikIndexing" );
    
    notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

    // startForeground/stopForeground are tried first; setForeground is only looked up if either of
    // them is missing.
    try
    {
      startForegroundMethod = getClass().getMethod("startForeground",
                                                   startForegroundSignature);
      stopForegroundMethod = getClass().getMethod("stopForeground",
          stopForegroundSignature);              
    }
    catch( NoSuchMethodException e )
    {
      stopForegroundMethod = startForegroundMethod = null;     
      try
      {
        setForegroundMethod = getClass().getMethod("setForeground",
                                                   setForegroundSignature);                     
      }
      catch( NoSuchMethodException e2 )
      {
        // Without any foreground method the service cannot be created at all.
        throw new IllegalStateException("OS doesn't have Service.startForeground" +
                                        " OR Service.setForeground!");
      }
    }  
  }
  
  /**
   * Puts the service into the foreground, showing the given notification
   */
  void showNotification(Notification notification)
  {
    if( startForegroundMethod != null )
    {
      startForegroundArgs[0] = Integer.valueOf(notificationId);
      startForegroundArgs[1] = notification;
      
      invokeMethod(startForegroundMethod, startForegroundArgs);
    }
    else
    {
      setForegroundArgs[0] = Boolean.TRUE;
      invokeMethod(setForegroundMethod, setForegroundArgs);
      
      // setForeground only takes a flag, so in this path the notification has to be posted
      // separately.
      notificationManager.notify(notificationId, notification);
    }
  }

  @Override
  public void onDestroy()
  {
    GDActivity.logDebug( "Destroying service" );
    
    // The lock is only held if indexing was actually started
    if ( wakeLock.isHeld() )
      wakeLock.release();
    
    // Only a service that actually started a thread records a result; otherwise the static flags
    // keep their previous values.
    if ( indexThread != null )
    {
      indexThread.cancel();

      // Waiting for the thread to stop
      try
      {
        // cancel() only asks the thread to stop. After 10 seconds a thread that is still alive is
        // not waited on any longer.
        indexThread.join( 10000 ); // Up to 10 seconds
        
        if( indexThread.isAlive() )
        {
          // The thread could not be stopped - kill the process
          // to free the device resources
          GDActivity.logDebug( "Thread is still running - committing suicide to free the device resources" );
          
          // Kills the whole process, so nothing after this line runs in that case.
          Process.killProcess( Process.myPid() );
        }
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      
      // skipIndexing is set only for a thread that completed. needsScan is set either
      // way, including after cancellation.
      synchronized( GDActivity.lock )
      {
        if ( indexThread.isFinished() )
          // We can rejoice - the indexing was finished
          GDActivity.skipIndexing = true;

        GDActivity.needsScan = true;

        indexThread = null;
        indexingDone = true;
      }
    }

    // stopForeground(true) also removes the notification; the setForeground path has to cancel it
    // by hand.
    if( stopForegroundMethod != null )
    {
      stopForegroundArgs[0] = Boolean.TRUE;
      try
      {
        stopForegroundMethod.invoke(this, stopForegroundArgs);
      }
      catch( InvocationTargetException e )
      {
        GDActivity.logDebug( "Unable to invoke stopForeground: " + e.getMessage() );
      }
      catch( IllegalAccessException e )
      {
        GDActivity.logDebug( "Unable to invoke stopForeground: " + e.getMessage() );
      }
    }
    else
    {
      notificationManager.cancel( notificationId );
      setForegroundArgs[0] = Boolean.FALSE;
      invokeMethod(setForegroundMethod, setForegroundArgs);
    }

    notificationManager.cancel( notificationId );

    super.onDestroy();
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    GDActivity.logDebug( "Service onStart" );

    // Only one indexing thread may run at a time. A second start is ignored while it runs; a start
    // before GDActivity is initialized just stops the service again.
    if ( !GDActivity.isInitialized() || indexThread != null )
    {
      if ( indexThread == null )
        stopSelf();
      return;
    }

    if ( intent == null )
    {
      GDActivity.logDebug( "No intent provided for service" );
      stopSelf();
      return;
    }

    byte[] data = intent.getByteArrayExtra( "dictionaries" );
    
    if ( data == null )
    {
      GDActivity.logDebug( "No dictionaries were provided along with the intent" );
      stopSelf();
      return;
    }

    try
    {
      // On a parse failure the old dictionaries value, progress and wake lock state are left
      // untouched.
      dictionaries = ContentListMessage.parseFrom( data );
    }
    catch( com.google.a.a.e e )
    {
      GDActivity.logDebug( "Failed to parse dictionaries to index" );

      stopSelf();
      return;
    }

    GDActivity.logDebug( "About to index " + Integer.toString( dictionaries.getDictionaryCount() )
        + " dictionaries" );

    if( dictionaries.getDictionaryCount() == 0 )
    {
      GDActivity.logDebug("Nothing to index");

      stopSelf();
      return;
    }

    // Reset before the thread starts, so readers never pair the new run with a stale progress
    // tracker or done flag.
    progress = new ProgressState();
    indexingDone = false;

    // Keep the device awake while indexing
    wakeLock.acquire();

    // Calling our thread for indexing
    indexThread = new IndexingThread( this );
    // Lowest priority, so indexing yields to other threads in the process.
    indexThread.setPriority( Thread.MIN_PRIORITY );
    indexThread.start();
    
    GDActivity.logDebug( "Service started" );
  } 

  /**
   * Invokes one of the foreground methods looked up by reflection
   */
  private void invokeMethod( Method method, Object[] args )
  {
    // Failures are only logged; the service keeps running with whatever foreground state it had.
    try
    {
      method.invoke( this, args);
    }
    catch( InvocationTargetException e )
    {
      GDActivity.logDebug( "Unable to invoke method: " + e.getMessage() ); 
    }
    catch( IllegalAccessException e )
    {
      GDActivity.logDebug( "Unable to invoke method: " + e.getMessage() );
    }
  }
}
