/*
 * An empty abstract base that adds nothing to TaskRequest; subclasses implement both methods.
 */
package com.welsara.other;

public abstract class TaskWorkerBase implements TaskRequest {
}
