package com.quararex.recommend.model;

/** A cached text; it is outdated once the time passes expireTime (ms), never by default. */
public class CacheEntry
{
  public String key;
  public String value;
  public long expireTime = Long.MAX_VALUE;
}
