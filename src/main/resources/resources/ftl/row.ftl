<div class="zc-row">${content}</div>
