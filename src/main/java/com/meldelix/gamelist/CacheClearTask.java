/*
 * Task that calls clearCache on the AppContext it was built with and yields no result.
 */
package com.meldelix.gamelist;

class CacheClearTask extends BaseTask<Void, Void> {

  final AppContext target;

  CacheClearTask(AppContext target) {
    this.target = target;
  }

  @Override
  protected Void doInBackground(Void... params) {
    target.clearCache();
    return null;
  }

}
