/*
 * Plain record of one scanned app; being Serializable, it can travel in an Intent or a Bundle.
 */
package com.synelio.word.modules.main.viruskiller.dao;

import java.io.Serializable;

/**
 * One scanned app and, when its signature hash is in the virus database, the virus name.
 */
public class VirusInfo implements Serializable {
    public String appLabel;
    public String packageName;
    public String signatureHash;
    public String virusName;
    public int index;
    public boolean cleaned;
    public boolean removed;
    public long lastUpdateTime;
}
