/*
 * Fires when the movie's time base reaches its stop time, rewinds and stops the movie, then tells
 * the CruiseControl singleton that the movie finished.
 */
package alraRa.view;

import alraRa.main.CruiseControl;

import quicktime.QTException;
import quicktime.std.clocks.ExtremesCallBack;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.Movie;

class TimeBaseExtremesCallBack extends ExtremesCallBack {
  private Movie movie;
  public TimeBaseExtremesCallBack (Movie _movie, TimeBase tb, int flag) throws QTException {
    super(tb, flag);
    movie = _movie;
  }

  public void execute() {
    // Disarmed first, so a player must call callMeWhen again to hear of the next end.
    cancelAndCleanup();

    try {
      movie.setTimeValue(0);
      movie.stop();
    } catch (Exception e) {
      System.err.println(e);
    }
    System.out.println("---  ExtremesCallBack@stop---");
    CruiseControl.getInstance().notifyMovieFinished();
  }
}
