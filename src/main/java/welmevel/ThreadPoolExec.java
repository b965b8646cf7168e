/*
 * Wraps a fixed-size thread pool. Tasks go in through ejecutarEnPool, and esperarEjecucionThreads
 * stops new tasks and blocks until the queued ones finish. A separate atomic counter numbers tasks
 * for callers.
 */
package welmevel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExec 
{
    private AtomicInteger numTarea = new AtomicInteger(0);
    private ExecutorService poolThreads;

    /**
     * A suggested pool size; the constructor uses only the size passed to it.
     */
    public static final int DEFAULT_MAX_THREADS = 100;
    
    public ThreadPoolExec(int numTareasSimultaneasI)
    {
        this.poolThreads = Executors.newFixedThreadPool(numTareasSimultaneasI);
    }
    
    public void ejecutarEnPool(Runnable tarea)
    {
        this.poolThreads.execute(tarea);         
    }
    
    public void esperarEjecucionThreads()
    {
        try {
            // After shutdown no new tasks are accepted; the wait gives up after 5 hours, and an
            // interrupt just ends it early.
            this.poolThreads.shutdown();
            this.poolThreads.awaitTermination(5, TimeUnit.HOURS);
            
        } catch (InterruptedException ex) {
            
        }
        
    }
    
    public int aumentarObtenerNumTarea()
    {
        // Adds one and returns the counter; from a single thread, three calls give 1, 2, 3.
        this.numTarea.set(this.numTarea.addAndGet(1));
        return this.numTarea.get();
    }
    
    public int obtenerNumTarea()
    {
        return this.numTarea.get();
    }
}
