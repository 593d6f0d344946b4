<div class="zc-panel">${content}</div>
