/*
 * Runnable whose run method has an empty body, so running it does nothing.
 */
package fenvevo.video;

class VideoStreamRunnable implements Runnable
{
   @Override
   public void run()
   {
  }
}
